package com.pelvinia.sportpartner.event;

/**
 * Posted after an image moment (not a video one) is published.
 */
public class ImageMomentPublishedEvent {
}
