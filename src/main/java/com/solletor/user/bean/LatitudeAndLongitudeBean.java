package com.solletor.user.bean;

/**
 * A position. The map screen only declares a field of this type and never fills or reads it.
 */
public class LatitudeAndLongitudeBean {
}
