package com.sonyericsson.j2;

/**
 * Handed to the command handler; this app does not end its service from there.
 */
public class ServiceTerminator {
}
