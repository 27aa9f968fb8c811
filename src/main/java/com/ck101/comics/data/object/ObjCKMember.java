package com.ck101.comics.data.object;

/**
 * The "data" object of a member answer. No caller reads a member of it.
 */
public class ObjCKMember {
}
