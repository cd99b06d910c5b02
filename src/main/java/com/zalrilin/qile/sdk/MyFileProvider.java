/*
 * Extends androidx FileProvider without changes, so it can be declared as its own provider class.
 */
package com.zalrilin.qile.sdk;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {


}
