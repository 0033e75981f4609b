package com.nx.baseui;

/**
 * Kinds of widget a panel holds. The order matters: export and import treat every ordinal up to
 * BUTTON as text.
 */
public enum ViewType {
    TEXT_VIEW,
    EDIT_TEXT,
    BUTTON,
    CHECK_BOX,
    RADIIO_GROUP,
    SPINNER,
    LINE,
    IMAGE_VIEW,
    WEB_VIEW
}
