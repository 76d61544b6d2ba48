/*
 * Empty event class with no fields or behaviour.
 */
package com.selroria.libmodulebridge.events;

public class UpdateOfflineRecordEvent {
}
