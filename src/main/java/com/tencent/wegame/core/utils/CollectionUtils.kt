/*
 * Makes lib.core.base.util.CollectionUtils usable under this package's name.
 */
package com.tencent.wegame.core.utils

typealias CollectionUtils = lib.core.base.util.CollectionUtils
