package app.stub;

class FailingStub {
    /**
     * Fail at runtime
     */
    void fail() {
        // throw null raises a NullPointerException, so every call to fail ends abruptly.
        throw null;
    }

}
