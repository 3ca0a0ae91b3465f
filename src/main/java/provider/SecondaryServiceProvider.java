package provider;

public final class SecondaryServiceProvider implements s.b_2<Service> {
    public static SecondaryServiceProvider getInstance() {
        return SecondaryServiceProvider.SecondaryServiceHolder.instance;
    }

    public static Service provideService() {
        return s.d.d(ServiceModule.provideSecondaryService());
    }

    @Override
    public Service get() {
        // Each get() call goes back to ServiceModule through provideService; this provider keeps
        // no result of its own.
        return provideService();
    }

    private static final class SecondaryServiceHolder {
        private static final SecondaryServiceProvider instance = new SecondaryServiceProvider();
    }
}
