/*
 * Separates the marks in a string, as ArabicShaper.isMark judges them, from its other characters
 * and records each one's original index, so the plain characters can be processed alone and the
 * marks put back afterwards.
 */
package net.renraria.ghasedak.Algorithm;

final class MarkSplitter
{
    final ArabicShaper owner;
    int[] markIndices;
    char[] markChars;
    int[] plainIndices;
    char[] plainChars;

    MarkSplitter(ArabicShaper arabicReshaper, String src)
    {
        super();
        owner = arabicReshaper;
        int markIndex = 0;
        int srcLen = src.length(); 
        int markCount = 0;

        for (int srcIndex = 0; srcIndex < srcLen; srcIndex++)
            if (ArabicShaper.isMark(src.charAt(srcIndex)))
                markCount++;

        markIndices = new int[markCount];
        markChars = new char[markCount];

        plainIndices = new int[srcLen - markCount];
        plainChars = new char[srcLen - markCount];

        int plainIndex = 0;
        for (int srcIndex = 0; srcIndex < src.length(); srcIndex++)
        {
            if (ArabicShaper.isMark(src.charAt(srcIndex)))
            {
                markIndices[markIndex] = srcIndex;
                markChars[markIndex] = src.charAt(srcIndex);
                markIndex++;
            }
        	else
            {
                plainIndices[plainIndex] = srcIndex;
                plainChars[plainIndex] = src.charAt(srcIndex);
                plainIndex++;
            }
        }

    }

    /**
     * str must have exactly as many characters as plainChars: a 4-character source with a mark at
     * index 2 has plainIndices {0,1,3}, so restore puts str's three characters at 0, 1 and 3 and
     * the mark at 2.
     */
    final String restore(String str)
    {
        char[] returnChars = new char[str.length() + markChars.length];

        for (int i = 0; i < plainIndices.length; i++)
        	returnChars[plainIndices[i]] = str.charAt(i);

        for (int i = 0; i < markIndices.length; i++)
        	returnChars[markIndices[i]] = markChars[i];

        return new String(returnChars);
    }
}
