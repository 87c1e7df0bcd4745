package net.renraria.ghasedak.Algorithm;

import java.util.ArrayList;

/**
 * Shapes the Arabic-script runs of text line by line and word by word.
 */
public final class TextConverter {

    
    public static String convert(String text) {
        boolean endWithNewLine = false;
		if (text != null && text.endsWith("\n"))
			endWithNewLine = true;

		if (text != null) {
			StringBuffer result = new StringBuffer();
			// split drops trailing empty strings, and endWithNewLine restores only one of them, so
			// "x\n\n" comes back with a single newline.
			String[] contentArray = text.split("\n");

			for (int i = 0; i < contentArray.length; i++) {
				result.append(convertWord(contentArray[i]));
				result.append("\n");
			}

			String returnString = result.toString();

			if (returnString.endsWith("\n") && (endWithNewLine == false))
				returnString = returnString.substring(0, returnString
						.lastIndexOf("\n"));

			return returnString;
		} else
			return null;

    }

    private static boolean isArabicChar(char ch) {
    	 // Only the first column of letterForms counts as a letter, along with every entry in
    	 // marks.
    	 for (int i = 0; i < ArabicShaper.letterForms.length; i++) {
				if (ArabicShaper.letterForms[i][0] == ch)
					return true;
			}
       	for (int i = 0; i < ArabicShaper.marks.length; i++) {
				if (ArabicShaper.marks[i] == ch)
					return true;
			}
			return false;
    }

	/**
	 * returns true if given word contains any mark
	 */
	private static boolean containsArabic(String word) {
		boolean result = false;
		for (int i = 0; i < word.length(); i++) {
			if (isArabicChar(word.charAt(i))) {
				result = true;
				break;
			}
		}
		return result;
	}
	/**
	 * returns true if given word contains only marks
	 */
	private static boolean isAllArabic(String word){
		for (int i = 0; i < word.length(); i++) {
			if (!isArabicChar(word.charAt(i))) {
				return false;
			}
		}
		return true;
		
	}
	/**
	 *splits given word to smallest array of sequence of letters and marks  
	 *and returns result as an array of words
	 *(parts of given word should be converted and augmented all together
	 *not splitted to smaller subparts
	 */
	private static String[] splitArabicRuns(String word){
		ArrayList result = new ArrayList();
		String temp ="";
		for (int i = 0; i < word.length(); i++) {
			if(isArabicChar(word.charAt(i))) { 
				// A new part starts whenever a character's kind differs from the run so far.
				// Latin, then Arabic, then Latin gives three parts.
				if(temp.equals("")|| (isAllArabic(temp)))
					temp=temp+word.charAt(i);
				else{	
					result.add(temp);
					temp = "";
					temp = temp+word.charAt(i);
				}
			}else{
				if((temp.equals("")) || (!isAllArabic(temp))){
					temp = temp + word.charAt(i);
				}else{
					result.add(temp);
					temp = "";
					temp = temp+word.charAt(i);
				}
			}
		}
		if (!temp.equals(""))
			result.add(temp);
		String[] returnArray = new String[result.size()];
		return (String[])result.toArray(returnArray);
		
	}

	/**
	 * This method is used to convert a word to initial form to be drawn in 
	 * canvas and does not look reverse
	 */
	private static String convertWord(String word) {

		String[] temp;

		// This splits on single whitespace characters, so consecutive spaces produce empty parts.
		// Tabs become spaces, and every word, the last included, is followed by one space.
		if (word != null)
			temp = word.split("\\s");
		else

			temp = new String[0];

		StringBuffer returnBuffer = new StringBuffer("");

		for (int i = 0; i < temp.length; i++) {

			if(TextConverter.containsArabic(temp[i])){
				if(TextConverter.isAllArabic(temp[i])){
                    // The whole word is shaped at once so its letters join across it.
                    returnBuffer.append(new ArabicShaper(temp[i]).reshape());
				}else{
					String[] innerArray = TextConverter.splitArabicRuns(temp[i]);
					for(int k =0;k<innerArray.length;k++){
  						returnBuffer.append(new ArabicShaper(innerArray[k]).reshape());
					}
				}
			}else{
			
				returnBuffer.append(temp[i]);
			}
			returnBuffer.append(" ");
		}
		return returnBuffer.toString();
	}

}
