// Stand-in for com.coolerfall.download (android-http-download-manager, not served by Maven Central): Priority.
package com.coolerfall.download;

/**
 * Waiting requests start in this order, highest first.
 */
public enum Priority {
    LOW,
    NORMAL,
    HIGH
}
