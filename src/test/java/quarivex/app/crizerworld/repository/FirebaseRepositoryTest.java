/*
 * Checks how FirebaseRepository turns failed token calls into ServiceResponse values on its
 * LiveData. An HTTP error keeps its code, with a message of code and reason. A call that never
 * reaches a server becomes statusCode 400 with the exception's message. Each test points api.url
 * at a MockWebServer and reads the value observed on the main thread.
 */
package quarivex.app.crizerworld.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quarivex.app.crizerworld.MainActivityTest;
import quarivex.app.crizerworld.models.ServiceResponse;

@RunWith(RobolectricTestRunner.class)
public class FirebaseRepositoryTest {

    MockWebServer server = new MockWebServer();
    /**
     * Holds the last value the observer got, read after awaitMainThread has run the posted reply.
     */
    AtomicReference<ServiceResponse> received = new AtomicReference<>();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.url");
        server.shutdown();
    }

    FirebaseRepository repository() {
        // Set before construction, so whatever client the repository makes uses the mock server.
        System.setProperty("api.url", server.url("/").toString());
        return new FirebaseRepository(RuntimeEnvironment.getApplication());
    }

    @Test
    public void httpErrorKeepsItsCodeAndStatusLine() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        repository().tokenRegister(Collections.singletonMap("action", "token_save")).observeForever(received::set);
        MainActivityTest.awaitMainThread();
        assertEquals(404, received.get().statusCode);
        // For a 404, MockWebServer's default reason phrase is "Client Error", giving "404 - Client
        // Error".
        assertEquals("404 - Client Error", received.get().message);
    }

    @Test
    public void transportFailureIs400WithItsMessage() throws Exception {
        FirebaseRepository repository = repository();
        // Shut down after the repository is built, so its request finds no server and fails with a
        // connect error.
        server.shutdown();
        repository.tokenDelete(Collections.singletonMap("action", "token_remove")).observeForever(received::set);
        MainActivityTest.awaitMainThread();
        assertEquals(400, received.get().statusCode);
        assertTrue(received.get().message, received.get().message.startsWith("Failed to connect"));
    }
}
