package com.dravitia.gleesdk;

/**
 * Owner of the exit dialog's buttons GleeActivity$6$2 and GleeActivity$6$3, which hold it and call nothing on it.
 */
class GleeActivity$6 {
}
