/*
 * Declares an empty class with no fields or methods.
 */
package com.seltebex.texaspoker.ar.model;

public class LevelModel {
}
