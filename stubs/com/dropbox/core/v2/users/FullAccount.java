/* Stand-in for the Dropbox SDK's FullAccount: the signed-in account; the app reads none of its details. */
package com.dropbox.core.v2.users;

public class FullAccount {
}
