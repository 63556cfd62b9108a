/*
 * Holds a name, detail text and phone number, all mutable after construction.
 */
package com.britevan.ohglghk.gghhhw.ssddss

class ContactInfo(var name: String, var detail: String, var phoneNumber: String)
