// Stand-in for com.serenegiant.magicfilter.utils.MagicFilterType (MagicFilter, a GL renderer).
package com.serenegiant.magicfilter.utils;

public enum MagicFilterType {
    NONE
}
