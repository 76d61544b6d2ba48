/*
 * Pairs a cover path with a local path; both start null.
 */
package com.selroria.mylubancommon.events;

public class CompressVideoEntity {
    public String coverPath;
    public String localPath;
}
