/*
 * Process-wide map from a class to one service object; registering the same class again replaces
 * the earlier one.
 */
package lib.core.service.provider

object ServiceManager {
    private val services = HashMap<Class<*>, Any>()

    fun <T : Any> register(type: Class<T>, service: T) {
        services[type] = service
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> findService(type: Class<T>) = services[type] as T
}
