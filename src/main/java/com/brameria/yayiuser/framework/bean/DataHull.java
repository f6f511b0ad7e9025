/*
 * Wrapper around one parsed reply, checked by NetworkRunner.deliver.
 */
package com.brameria.yayiuser.framework.bean;

/**
 * What a parser returns: the parsed entity, or null when the reply could not be read.
 */
public class DataHull<T> {

	public T dataEntry;
}
