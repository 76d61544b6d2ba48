/*
 * Holds one GuideClickListener and can be made only through Builder, since the constructor is
 * private. build() returns the same instance each time, so later setter calls change handlers
 * already built. fromBuilder maps a null builder to null.
 */
package clicks;

// 点击事件注册类
public class ClickHandler {

    public GuideClickListener onClickListener;

    private ClickHandler() {

    }

    public static ClickHandler fromBuilder(ClickHandler.Builder builder) {
        return builder == null ? null : builder.build();
    }

    public static class Builder {

        private ClickHandler instance = new ClickHandler();

        public ClickHandler.Builder setOnClickListener(GuideClickListener onClickListener) {
            this.instance.onClickListener = onClickListener;
            return this;
        }

        public ClickHandler build() {
            return instance;
        }
    }
}
