/*
 * Stand-in for XXPermissions' result callback (OnPermissionCallback), under the obfuscated names its
 * callers use: b(granted, all) and a(denied, never).
 */
package d.c.a;

import java.util.List;

public interface d_2 {
    void b(List<String> permissions, boolean all);

    void a(List<String> permissions, boolean never);
}
