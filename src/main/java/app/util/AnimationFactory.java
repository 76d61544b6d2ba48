package app.util;

import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 动画工厂类
 */
public class AnimationFactory {
	
	/**
	 * 创建位移动画，起点为绝对坐标，终点相对自身
	 * @param fromXValue 起始X绝对坐标
	 * @param toXValue	-1为自身左边，0为自身中间，1为自身右边
	 * @param fromYValue 起始Y绝对坐标
	 * @param toYValue 相对自身的结束Y
	 * @param durationMillis 动画持续时间
	 */
	public static TranslateAnimation createAbsoluteTranslate(float fromXValue,
			float toXValue, float fromYValue, float toYValue,
			int durationMillis) {
		// RELATIVE_TO_SELF multiplies by the view's own size: for a 200 px wide view, toXValue 0.5
		// means 100 px.
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, fromXValue,
				TranslateAnimation.RELATIVE_TO_SELF, toXValue,
				TranslateAnimation.ABSOLUTE, fromYValue,
				TranslateAnimation.RELATIVE_TO_SELF, toYValue);
		animation.setDuration(durationMillis);
		// Fill-after keeps the view drawn at the end position once the animation stops; its layout
		// bounds do not move.
		animation.setFillAfter(true);
		return animation;
	}
	
	
	/**
	 * 创建位移动画，起点相对自身，终点为绝对坐标
	 * @param fromXValue -1为自身左边，0为自身中间，1为自身右边
	 * @param toXValue 结束X绝对坐标
	 * @param fromYValue 相对自身的起始Y
	 * @param toYValue 结束Y绝对坐标
	 * @param durationMillis 动画持续时间
	 */
	public static TranslateAnimation createRelativeTranslate(float fromXValue,
			float toXValue, float fromYValue, float toYValue,
			int durationMillis) {
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, fromXValue,
				TranslateAnimation.ABSOLUTE, toXValue,
				TranslateAnimation.RELATIVE_TO_SELF, fromYValue,
				TranslateAnimation.ABSOLUTE, toYValue);
		animation.setDuration(durationMillis);
		animation.setFillAfter(true);
		return animation;
	}
	
	
	/**
	 * 创建缩放动画
	 * @param fromXSize 缩放起始X大小，1为原大小,大于1为放大，小于1为缩小
	 * @param toXSize 缩放结束时X大小
	 * @param durationMillis 动画持续时间
	 */
  
	public static ScaleAnimation createScale(float fromXSize, float toXSize,
			float fromYSize, float toYSize, int durationMillis) {
		// Pivot 0.5 relative to self on both axes scales around the view's centre.
		ScaleAnimation scaleAnimation = new ScaleAnimation(fromXSize, toXSize,
				fromYSize, toYSize, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(durationMillis);
		scaleAnimation.setFillAfter(true);
		return scaleAnimation;
	}

}
