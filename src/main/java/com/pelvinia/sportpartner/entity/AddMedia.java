/*
 * Empty class: it declares no fields or methods, so instances hold no data.
 */
package com.pelvinia.sportpartner.entity;

public class AddMedia {
}
