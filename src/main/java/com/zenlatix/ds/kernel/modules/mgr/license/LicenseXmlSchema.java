/*
 * Names of the license XML elements as string constants; the validator passes ELEM_TYPE,
 * ELEM_EXPIRE, ELEM_START and ELEM_END to its exceptions to name the element at fault. Interface
 * fields are implicitly public static final, so these are compile-time constants.
 */
package com.zenlatix.ds.kernel.modules.mgr.license;

interface LicenseXmlSchema {

    String ELEM_LICENSE = "license";
    String ELEM_COMPONENT = "component";

    String ELEM_ID = "id";
    String ELEM_NAME = "name";
    String ELEM_VERSION = "version";
    String ELEM_TYPE = "type";
    String ELEM_LABEL = "label";
    String ELEM_LICENSER = "licenser";
    String ELEM_LICENSEE = "licensee";
    String ELEM_COMPANY = "company";
    String ELEM_DIVISION = "division";
    String ELEM_PACKAGE = "package";
    String ELEM_RESTRICTION = "restriction";
    String ELEM_EXPIRE = "expire";
    String ELEM_START = "start";
    String ELEM_END = "end";
    String ELEM_CLIENT = "client";
    String ELEM_CPU = "cpu";
    String ELEM_OPERATIONS = "operations";
    String ELEM_OPERATION = "operation";
    String ELEM_GROUPS = "groups";
    String ELEM_GROUP = "group";

}
