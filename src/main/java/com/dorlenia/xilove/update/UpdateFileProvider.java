/*
 * Subclasses FileProvider with no added members, as this package's provider class.
 */
package com.dorlenia.xilove.update;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
