package com.ck101.comics.data.object;

/**
 * Answer of API/SetImpression, API/SetInstall and API/SetOpen. No caller reads a member of it.
 */
public class ObjCpiReturn {
}
