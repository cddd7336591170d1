/*
 * Three constants that tell apart a default, a start and an end time.
 */
package com.melvavan.team.controller.photoAlbum;

enum TimeType {
    DEFAULT_TIME,
    START_TIME,
    END_TIME
}
