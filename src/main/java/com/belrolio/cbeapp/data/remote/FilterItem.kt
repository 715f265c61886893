/*
 * One filter choice; department_id is optional and defaults to null when omitted.
 */
package com.belrolio.cbeapp.data.remote

data class FilterItem(val id: Int, val name: String, val department_id: Int? = null)
