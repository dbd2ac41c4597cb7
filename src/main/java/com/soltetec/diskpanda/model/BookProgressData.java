package com.soltetec.diskpanda.model;

/**
 * Has no fields or methods, so it carries nothing when created or parsed.
 */
public class BookProgressData {
}
