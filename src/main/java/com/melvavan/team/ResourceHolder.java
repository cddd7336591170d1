package com.melvavan.team;

/**
 * Final class that declares no fields or methods and cannot be subclassed.
 */
public final class ResourceHolder {
}
