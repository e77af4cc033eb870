package com.alvinix.cisme.antivirus.provider;

import android.content.ContentProvider;

/**
 * Base of the app's content providers.
 */
public abstract class ProviderBase extends ContentProvider {
}
