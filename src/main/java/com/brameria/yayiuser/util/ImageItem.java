package com.brameria.yayiuser.util;

/**
 * A picked picture. Its one user (PersoninfoActivity) only declares a field of this type and
 * reads nothing from it, so it has no members.
 */
public class ImageItem {
}
