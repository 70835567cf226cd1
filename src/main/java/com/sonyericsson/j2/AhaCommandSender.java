/*
 * One method hands a command to the link to the accessory.
 */
package com.sonyericsson.j2;

import com.sonyericsson.j2.commands.AhaCommand;

/**
 * Sends commands to the accessory.
 */
public interface AhaCommandSender {
    void sendCommand(AhaCommand command);
}
