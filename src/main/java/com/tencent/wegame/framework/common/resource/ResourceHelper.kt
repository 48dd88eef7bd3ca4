/*
 * Lets ContextHolder be used under the ResourceHelper name in this package.
 */
package com.tencent.wegame.framework.common.resource

typealias ResourceHelper = com.tencent.wegame.framework.common.utils.ContextHolder
