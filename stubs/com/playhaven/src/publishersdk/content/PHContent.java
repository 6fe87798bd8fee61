package com.playhaven.src.publishersdk.content;

/**
 * Stand-in for PlayHaven content: a blank placeholder.
 */
public class PHContent {
}
