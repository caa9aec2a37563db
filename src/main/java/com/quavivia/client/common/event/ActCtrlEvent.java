/*
 * Mutable holder for a single integer command value, read and written through a plain getter and
 * setter.
 */
package com.quavivia.client.common.event;

public class ActCtrlEvent {
    int command;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }
}
