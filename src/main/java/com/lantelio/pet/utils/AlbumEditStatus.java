package com.lantelio.pet.utils;

/**
 * Selection state of the album while editing: NULL_SELECT when every item is checked, SELECT_ALL
 * otherwise.
 */
public enum AlbumEditStatus {
    NULL_SELECT,
    SELECT_ALL
}
