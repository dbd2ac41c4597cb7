/*
 * Marker type; KeyCodeDeleteHelper selects spans of it whole on delete.
 */
package com.branezo.eastat.span

interface DataBindingSpan
