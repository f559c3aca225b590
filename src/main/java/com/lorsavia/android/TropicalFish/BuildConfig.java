package com.lorsavia.android.TropicalFish;

public final class BuildConfig {
}
