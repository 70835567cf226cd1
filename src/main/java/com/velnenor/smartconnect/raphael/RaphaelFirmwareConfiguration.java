/*
 * Decides which bundled firmware images the connected Raphael accessory should receive and which
 * raw resource holds each. getNextOutdatedFirmwareId walks the firmware ids in order and compares
 * the accessory's reported versions with version strings bundled in the app resources.
 * isUpgradeRecommended is true whenever that walk finds one. The font image and its bundled
 * version are picked by product variant, read from the accessory's version list.
 */
package com.velnenor.smartconnect.raphael;

import android.content.res.Resources;

import com.sonyericsson.j2.AccessoryState;
import com.sonyericsson.j2.fota.FirmwareConfiguration;

import java.util.regex.Pattern;

public class RaphaelFirmwareConfiguration implements FirmwareConfiguration {

    private enum FONT_VARIANT { JAPAN, ROW};

    // 0 = application firmware, 1 = font
    private static final int[] FIRMWARES = {0,
            1};

    /**
     * Only PRODUCT_ID_JAPAN changes the font choice; every other software id selects the
     * rest-of-world variant.
     */
    public static final String PRODUCT_ID_ROW = "1274-8295";
    public static final String PRODUCT_ID_JAPAN = "1274-8302";


    private Resources mResources;
    private AccessoryState mAccessoryState;

    public RaphaelFirmwareConfiguration(Resources resources, AccessoryState accessoryState) {
        mResources = resources;
        mAccessoryState = accessoryState;
    }

    @Override
    public int getFirmwareResourceId(int firmwareId) {
        // Unknown ids fall through to the application firmware resource, so only id 1 yields a
        // font image.
        switch (firmwareId) {
        case 1:
            FONT_VARIANT fontVariant = parseFontVariant();
            switch (fontVariant) {
            case JAPAN:
                return R.raw.font_japan;
            case ROW:
            default:
                return R.raw.font_row;
            }
        case 0:
        default:
            return R.raw.firmware;
        }
    }

    @Override
    public boolean isUpgradeRecommended() {
        return getNextOutdatedFirmwareId() != -1;
    }

    @Override
    public int getNextOutdatedFirmwareId() {
        // Ids are checked in array order, so an outdated application firmware is reported before
        // the font; -1 means nothing is outdated.
        for (int firmwareId : FIRMWARES) {
            if (isConnectedFirmwareVersionOutdated(firmwareId)) {
                return firmwareId;
            }
        }
        return -1;
    }

    private String getAccessorySoftwareId() {
        // Reads entry 0 of the version list, so the versions must already be set in the accessory
        // state before any font lookup; entry 2 holds the font version.
        return mAccessoryState.getVersions().get(0);
    }

    private FONT_VARIANT parseFontVariant() {
        String softwareId = getAccessorySoftwareId();
        // Calling equals on the constant means a null software id selects ROW instead of throwing.
        return (PRODUCT_ID_JAPAN.equals(softwareId) ? FONT_VARIANT.JAPAN : FONT_VARIANT.ROW);
    }

    private boolean isBundledFirmwareAppVersionNewer() {
        boolean newer = true;
        String accessoryFirmwareVersion = mAccessoryState.getAppVersion();

        // A missing accessory version counts as up to date, whereas one with fewer than five parts
        // counts as outdated.
        if (accessoryFirmwareVersion == null) {
            newer = false;
        } else {
            String bundledFirmwareAppVersion = mResources
                    .getString(R.string.bundled_firmware_app_version);

            Pattern separator = Pattern.compile("\\.", Pattern.CASE_INSENSITIVE);
            String[] bundledAppVersionParts = separator.split(bundledFirmwareAppVersion);
            String[] accessoryAppVersionParts = separator.split(accessoryFirmwareVersion);

            // An accessory version with fewer than five parts leaves newer true, so it counts as
            // outdated. The bundled version needs at least five parts, or String.format throws.
            // Each part is right-aligned in ten places, so parts of different lengths compare by
            // number: 9 before 14.
            if (accessoryAppVersionParts.length >= 5) {
                // Only parts 1, 2, 4 and 5 are formatted, and part 3, the variant, is compared
                // separately, so equal main parts with different variants leave newer true.
                // Example: bundled 1.0.A.3.2 against accessory 1.0.B.3.2 formats equal, the
                // variants differ, and the bundled firmware counts as newer.
                String bundledAppVersionWithoutVariant = String
                        .format("%1$10s.%2$10s.%4$10s.%5$10s", (Object[]) bundledAppVersionParts);
                String accessoryAppVersionWithoutVariant = String
                        .format("%1$10s.%2$10s.%4$10s.%5$10s", (Object[]) accessoryAppVersionParts);

                int compareResult = bundledAppVersionWithoutVariant
                        .compareTo(accessoryAppVersionWithoutVariant);
                if (compareResult > 0) {
                    // Bundled APK firmware is newer
                } else if (compareResult == 0) {
                    // compare variant/product id
                    if (bundledAppVersionParts[2].equals(accessoryAppVersionParts[2])) {
                        // Both firmwares are the same version
                        newer = false;
                    }
                }
                else {
                    // Accessory firmware is newer
                    newer = false;
                }
            }
        }
        return newer;
    }

    private boolean isBundledFirmwareFontVersionNewer() {
        boolean newer = false;
        String accessoryFirmwareFontVersion = mAccessoryState.getVersions().get(2);
        if (accessoryFirmwareFontVersion != null){
            String bundledFirmwareFontVersion = getMatchingBundledFirmwareFontVersion();
            try {
                // Negative accessory font versions are raised to 0, so accessory -1 against
                // bundled 3 gives 3 > 0, newer. A null accessory version, or either string failing
                // to parse, leaves newer false.
                int aVersion = Math.max(Integer.parseInt(accessoryFirmwareFontVersion),0);
                int bVersion = Integer.parseInt(bundledFirmwareFontVersion);
                newer = bVersion > aVersion;
            } catch (NumberFormatException e) {
                // Unparsable versions are treated as not newer
            }
        }
        return newer;
    }

    private String getMatchingBundledFirmwareFontVersion() {
        FONT_VARIANT fontVariant = parseFontVariant();
        String fontVersion;
        switch (fontVariant) {
        case JAPAN:
            fontVersion = mResources.getString(R.string.bundled_firmware_font_version_japan);
            break;
        case ROW:
        default:
            fontVersion = mResources.getString(R.string.bundled_firmware_font_version_row);
            break;
        }
        return fontVersion;
    }

    /**
     * Ids other than 1 are judged by the application version, matching the resource fallback in
     * getFirmwareResourceId.
     */
    private boolean isConnectedFirmwareVersionOutdated(int firmwareId) {
        boolean bundledFirmwareVersionNewer;
        switch (firmwareId) {
        case 1:
            bundledFirmwareVersionNewer = isBundledFirmwareFontVersionNewer();
            break;
        case 0:
        default:
            bundledFirmwareVersionNewer = isBundledFirmwareAppVersionNewer();
            break;
        }

        return bundledFirmwareVersionNewer;
    }


}
