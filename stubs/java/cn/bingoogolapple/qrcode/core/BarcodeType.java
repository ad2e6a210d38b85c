/*
 * Stand-in for BarcodeType of BGAQRCode-Android (cn.bingoogolapple.qrcode, not served by any
 * registry reachable here): which kinds of code the scanner view is asked to read.
 */
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    /** One-dimensional bar codes only. */
    ONE_DIMENSION
}
