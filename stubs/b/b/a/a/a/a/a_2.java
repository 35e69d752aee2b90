// Stand-in for the advertising-id service, which is not rebuilt here: it answers with one random
// id made once per process.
package b.b.a.a.a.a;

import android.content.Context;

import com.google.android.gms.common.c_2;
import com.google.android.gms.common.d_2;

import java.io.IOException;
import java.util.UUID;

public class a_2 {
    private static final a_3 info = new a_3(UUID.randomUUID().toString());

    public static a_3 a(Context context) throws IOException, c_2, d_2 {
        return info;
    }

    public static class a_3 {
        private final String id;

        a_3(String id) {
            this.id = id;
        }

        public String a() {
            return id;
        }
    }
}
