package com.dalrozo.propertymanagement.core;

/**
 * Listener type an adapter keeps for its rows' clicks.
 */
public interface MyItemClickListener {
}
