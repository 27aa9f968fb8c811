/*
 * Declares no fields or methods, so an instance carries nothing but its type.
 */
package com.ck101.comics.data.object.notify;

public class NotifyHomeBtnReClick {
}
