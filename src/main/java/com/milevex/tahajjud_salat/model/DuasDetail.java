/*
 * Declares an empty model class with no fields or methods.
 */
package com.milevex.tahajjud_salat.model;

public class DuasDetail {
}
