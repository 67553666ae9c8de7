package com.ixsarix.android.elec.client.model;

/** A task of the order form; CreateOrderActivity only holds a field of it. */
public class TaskInfo {
}
