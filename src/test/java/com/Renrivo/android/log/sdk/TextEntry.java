package com.Renrivo.android.log.sdk;

/**
 * A small entry with a text payload, as an app would write one.
 */
class TextEntry extends BaseBuilder<TextEntry.Text> {

    static class Text {
        String text;
    }

    TextEntry(String text) {
        super(Text.class);
        data.text = text;
    }

    TextEntry(String text, LogLevel level) {
        super(Text.class, level);
        data.text = text;
    }

}
