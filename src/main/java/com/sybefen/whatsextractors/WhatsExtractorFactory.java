package com.sybefen.whatsextractors;

import android.content.Context;

/**
 * Gives the extractor that reads the chat notifications of a device's SDK level.
 */
public class WhatsExtractorFactory {

    public WhatsExtractor getWhatsExtractor(Context context, int sdkLevel) {
        return new WhatsExtractor(context, sdkLevel);
    }
}
