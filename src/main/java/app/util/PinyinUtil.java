/*
 * Turns a string into uppercase pinyin for sorting by initial letter. toUpperPinyin maps each
 * character, and NameSortKey keeps the first character of that result as its comparison key.
 */
package app.util;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {

	/**
	 * 获取字符串中各字符的全拼大写形式
	 * <pre>
	 *     空白字符：跳过
	 *     ascii数字或者其他字符：#
	 *     ascii大写字符：照抄
	 *     ascii小写字符：转大写
	 *     中文：第一个读音的全拼(大写)
	 *     空字符串或null：#
	 * </pre>
	 */
	public static String toUpperPinyin(String str) {
        if(str != null && !str.isEmpty()){
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

            StringBuilder sb = new StringBuilder();
            char[] cs = str.toCharArray();
            if(cs != null){
                for(int i=0;i<cs.length;i++){
                    char mChar = cs[i];
                    if(Character.isWhitespace(mChar)){
                        continue;
                    }else if(mChar >= 'A' && mChar <= 'Z'){
                        sb.append(mChar);
                    }else if(mChar >= 'a' && mChar <= 'z'){
                        // ASCII lowercase is exactly 32 above uppercase, so 'b' (98) becomes 'B'
                        // (66).
                        sb.append((char)(mChar-32));
                    }else if(mChar >= -127 && mChar < 128){
                        sb.append("#");
                    }else{
                        String pinyin = "";
                        try {
                            String[] readings = PinyinHelper.toHanyuPinyinStringArray(mChar, format);
                            // A character with no reading, such as a non-Chinese symbol, gives
                            // "#". A character with several readings uses only the first.
                            if(readings != null && readings.length >=1) {
                                pinyin = readings[0];
                            }else{
                                pinyin = "#";
                            }
                            sb.append(pinyin);
                        }catch (BadHanyuPinyinOutputFormatCombination e){
                            e.printStackTrace();
                            // pinyin is still empty here, so the character adds nothing.
                            sb.append(pinyin);
                        }
                    }
                }
            }else{
                return "#";
            }
            return sb.toString();
        }else{
            return "#";
        }
	}


	/**
	 * Orders names by initial. Compared as chars, '\\' (92) sorts after 'Z' (90), so names with no
	 * letter initial come after A–Z.
	 */
	public static class NameSortKey implements Comparable<NameSortKey>{

		public String name;
		/**
		 * 名称首字母
		 */
		public char initial = '\\';

		public NameSortKey() {
		}

		public NameSortKey(String name) {
			this.name = name;
		}

		/**
		 * 更新首字母
		 */
		public void updateInitial(){
			String namePinYin = PinyinUtil.toUpperPinyin(name);
			// For example, "张三" gives "ZHANGSAN" and so 'Z', while "3D" gives "#D" and so '\\'. A
			// null name also yields '\\'. Until this is called, initial keeps its default.
			initial = TextUtils.isEmpty(namePinYin) || namePinYin.charAt(0) == '#' ? '\\' : namePinYin.charAt(0);
		}

		@Override
		public int compareTo(NameSortKey t) {
			return initial - t.initial;
		}
	}

}
