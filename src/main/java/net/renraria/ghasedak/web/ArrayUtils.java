package net.renraria.ghasedak.web;

import java.util.ArrayList;
import java.util.Arrays;

public final class ArrayUtils {

	/** A new list of the array's items that the caller may change. */
	public static ArrayList toArrayList(String[] items) {
		// Arrays.asList returns a fixed-size view, so it is copied into a list that can grow. A
		// null array throws.
		return new ArrayList(Arrays.asList(items));
	}

}
