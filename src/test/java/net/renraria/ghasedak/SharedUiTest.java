package net.renraria.ghasedak;

import static org.junit.Assert.assertArrayEquals;

import net.renraria.ghasedak.date.DateConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedUiTest {

	@Test
	public void dateConverterTurnsGregorianToJalaliAndBack() {
		assertArrayEquals(new int[] { 1403, 1, 1 }, DateConverter.toPersian(new int[] { 2024, 3, 20 }));
		assertArrayEquals(new int[] { 1403, 12, 30 }, DateConverter.toPersian(new int[] { 2025, 3, 20 }));
		assertArrayEquals(new int[] { 2025, 3, 20 }, DateConverter.toGregorian(new int[] { 1403, 12, 30 }));
		assertArrayEquals(new int[] { 2025, 3, 21 }, DateConverter.toGregorian(new int[] { 1404, 1, 1 }));
	}
}
