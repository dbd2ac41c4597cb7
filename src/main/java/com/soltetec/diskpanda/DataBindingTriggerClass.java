/*
 * Empty public class with no fields or methods; it declares only its name.
 */
package com.soltetec.diskpanda;

public class DataBindingTriggerClass {
}
