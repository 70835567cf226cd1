/*
 * Tells FotaController which bundled firmware is outdated next and which raw resource holds it,
 * and whether to recommend an update.
 */
package com.sonyericsson.j2.fota;

/**
 * Which bundled firmwares are newer than the accessory's, and where they are.
 */
public interface FirmwareConfiguration {

    /**
     * @return the raw resource holding the firmware.
     */
    int getFirmwareResourceId(int firmwareId);

    boolean isUpgradeRecommended();

    /**
     * @return the id of the next firmware to update, or -1 when none is outdated.
     */
    int getNextOutdatedFirmwareId();
}
