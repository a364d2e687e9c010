/*
 * Maps characters to uppercase initial letters. ASCII letters are upcased directly. Other
 * characters are encoded in GB2312 and placed among 27 boundary codes, which are built once from
 * the sample characters. getInitial finds the interval holding a character's two-byte code and
 * returns that interval's letter; getInitials does this for each char.
 */
package com.dordabex.commons.util;

public class ChineseCharacters {
	/**
	 * Entry i is the lowest code for letter 'A'+i; repeated sample characters give equal
	 * neighbouring entries.
	 */
	private static int[] codePointBoundaries = new int[27];
	
	static {
		char[] chineseArray = {'啊', '芭', '擦', '搭', '蛾', '发', '噶', '哈', '哈', '击', '喀', '垃', '妈', '拿', '哦', '啪', '期', '然', '撒', '塌', '塌', '塌', '挖', '昔', '压', '匝', '座'};
		for(int i = 0; i < codePointBoundaries.length; i++) {
			codePointBoundaries[i] = getCodePoint(chineseArray[i]);
		}	
		codePointBoundaries[codePointBoundaries.length - 1] ++; //最后一个边界加1，作为Z区间的右端（不含）
	}
	
	private static int getCodePoint(char chineseCharacter) {
		String text = chineseCharacter + "";
		try{
			// A single-byte result, such as an ASCII digit, or an encoding exception yields 0,
			// which falls below the first boundary.
			byte[] bytes = text.getBytes("GB2312");
			if(bytes.length < 2) {
				return 0;
			}else{
				// Joins the two bytes big-endian into an unsigned 16-bit value; the masks drop the
				// sign extension of each byte.
				return (bytes[0] << 8 & 0xff00) + (bytes[1] & 0xff);
			}
		} catch (Exception e) {
			return 0;
		}
	}	
	
	public static char getInitial(char chineseCharacter) {
		return getInitial(chineseCharacter, false);
	}
	
	public static char getInitial(char chineseCharacter, boolean strictMode) {
		if(chineseCharacter >= 'a' && chineseCharacter <= 'z') {
			return (char) ((chineseCharacter - 'a') + 'A');
		} else if(chineseCharacter >= 'A' && chineseCharacter <= 'Z') {
			return chineseCharacter;
		}
		
		int codePoint = getCodePoint(chineseCharacter);		
		// Codes below the first boundary, including the 0 for single-byte characters, give '0', or
		// 'A' in strict mode.
		if(codePoint < codePointBoundaries[0]) {
			return  strictMode ? 'A' : '0';
		}
		
		for(int i = 0; i < 26; i++) {
			if(codePoint == codePointBoundaries[i]) {
				return (char) ('A' + i);
			}
			if(codePoint > codePointBoundaries[i]) {
				int rightBoundaryIndex = i + 1;
				// Skips entries equal to entry i, so the first of several equal boundaries claims
				// the whole interval up to the next distinct one. The incremented last entry keeps
				// this index within the array.
				while(codePointBoundaries[i] == codePointBoundaries[rightBoundaryIndex]) {
					rightBoundaryIndex++;
				}
				if(codePoint < codePointBoundaries[rightBoundaryIndex]) {
					return  (char) ('A' + i);
				}
			}
		}
		// Reached only when the code is at or above the last boundary.
		return  'Z';
	}
	
	public static String getInitials(String chineseString) {
		return getInitials(chineseString, false);
	}
	
	public static String getInitials(String chineseString, boolean strictMode) {
		// Each input char yields exactly one output char, so the result has the same length as the
		// input.
		StringBuilder sb = new StringBuilder(chineseString.length());
		for(char character: chineseString.toCharArray()) {
			sb.append(getInitial(character, strictMode));
		}
		return sb.toString();
	}
}
