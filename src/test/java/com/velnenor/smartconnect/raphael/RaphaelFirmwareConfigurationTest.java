/*
 * Checks RaphaelFirmwareConfiguration built from an AccessoryState holding software id,
 * application version, font version and protocol version. getNextOutdatedFirmwareId gives 0 for
 * the application firmware, 1 for the font and -1 when nothing is outdated, and
 * isUpgradeRecommended follows it. getFirmwareResourceId maps those ids to raw resources by
 * software id.
 */
package com.velnenor.smartconnect.raphael;

import static org.junit.Assert.assertEquals;

import com.sonyericsson.j2.AccessoryState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The rules that decide which bundled firmware is newer than the headset's (bundled: application
 * 2.1.1.14.0, rest-of-world font 3, Japan font 4).
 */
@RunWith(RobolectricTestRunner.class)
public class RaphaelFirmwareConfigurationTest {

    private static final String ROW = RaphaelFirmwareConfiguration.PRODUCT_ID_ROW;
    private static final String JAPAN = RaphaelFirmwareConfiguration.PRODUCT_ID_JAPAN;

    private static RaphaelFirmwareConfiguration configuration(String... versions) {
        AccessoryState state = new AccessoryState();
        state.setVersions(Arrays.asList(versions));
        return new RaphaelFirmwareConfiguration(
                RuntimeEnvironment.getApplication().getResources(), state);
    }

    @Test
    public void applicationFirmwareIsOutdatedWhenOlderShortOrOfAnotherVariant() {
        // Versions are compared part by part as numbers against 2.1.1.14.0, so 2.1.1.9.0 is older
        // because 9 < 14, while 10.1.1.0.0 and 2.2.1.0.0 are newer. 2.1.2.14.0 is outdated
        // although its third part is higher, and the short 2.1.14 is outdated too. A missing
        // version is not outdated.
        String[][] cases = {
                {"2.1.1.13.0", "0"}, {"2.1.1.14.0", "-1"}, {"2.1.2.14.0", "0"},
                {"2.1.1.15.0", "-1"}, {"2.2.1.0.0", "-1"}, {"2.1.14", "0"}, {null, "-1"},
                {"2.1.1.9.0", "0"}, {"10.1.1.0.0", "-1"}};
        for (String[] c : cases) {
            RaphaelFirmwareConfiguration configuration = configuration(ROW, c[0], "3", "1.0");
            // The version is the assertion message, so a failure names the case.
            assertEquals(c[0], Integer.parseInt(c[1]), configuration.getNextOutdatedFirmwareId());
            assertEquals(c[0], !c[1].equals("-1"), configuration.isUpgradeRecommended());
        }
    }

    @Test
    public void fontIsComparedWithTheBundledFontOfItsRegion() {
        // A lower font than the region's, including -5, is outdated, while an equal, unparseable
        // or missing font is not. A missing software id with font 2 is still found outdated.
        Object[][] cases = {
                {ROW, "2", 1}, {ROW, "3", -1}, {ROW, "-5", 1}, {ROW, "x", -1}, {ROW, null, -1},
                {JAPAN, "3", 1}, {JAPAN, "4", -1}, {null, "2", 1}};
        for (Object[] c : cases) {
            assertEquals(c[0] + " " + c[1], c[2], configuration((String) c[0], "2.1.1.14.0",
                    (String) c[1], "1.0").getNextOutdatedFirmwareId());
        }
        // The application firmware goes first when both are outdated.
        assertEquals(0, configuration(ROW, "2.1.1.13.0", "2", "1.0").getNextOutdatedFirmwareId());
    }

    @Test
    public void fontResourceFollowsTheSoftwareId() {
        // Id 0 gives R.raw.firmware. For id 1, the Japan software id picks font_japan, and both
        // the rest-of-world id and any other id give font_row.
        assertEquals(R.raw.firmware, configuration(JAPAN, "", "", "").getFirmwareResourceId(0));
        assertEquals(R.raw.font_japan, configuration(JAPAN, "", "", "").getFirmwareResourceId(1));
        assertEquals(R.raw.font_row, configuration(ROW, "", "", "").getFirmwareResourceId(1));
        assertEquals(R.raw.font_row, configuration("other", "", "", "").getFirmwareResourceId(1));
    }
}
